/*
 * Plain holder of a video's file path, ID, size, duration and title, all kept in public fields.
 */
package com.cyrivex.gczs.domain;

public class VideoEntity {

    public String filePath;
    public int ID;
    public int size;
    public int duration;
    public String title;
}
