package com.evrifen.krishnaphotosuit.moreapps;

/**
 * One entry of Apis.apps_list.
 */
public class MoreHolder {
}
