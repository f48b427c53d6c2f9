package com.xiao.nicevideoplayer;

/**
 * One definition of a video: its grade ("HD"), its resolution label ("720P") and its url.
 */
public class Clarity {
    public String grade;
    public String p;
    public String videoUrl;

    public Clarity(String grade, String p, String videoUrl) {
        this.grade = grade;
        this.p = p;
        this.videoUrl = videoUrl;
    }
}
