package com.evrifen.krishnaphotosuit.other;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared by the screens: the picture handed from one screen to the next, and the images
 * found in the edit folder under external storage.
 */
public class Glob {
    public static Bitmap bitmap;
    public static String Edit_Folder_name = "PhotoEdit";
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();

    /**
     * Adds the paths of the PNG and JPEG files in the folder to IMAGEALLARY. A folder that does
     * not exist yet adds nothing.
     */
    public static void listAllImages(File filePath) {
        File[] files = filePath.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                IMAGEALLARY.add(file.getAbsolutePath());
            }
        }
    }
}
