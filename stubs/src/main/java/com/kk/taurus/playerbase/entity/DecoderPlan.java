// Stand-in for PlayerBase's DecoderPlan: an id naming an internal player class.
package com.kk.taurus.playerbase.entity;

public class DecoderPlan {

    private final int id;
    private final String classPath;

    public DecoderPlan(int id, String classPath, String desc) {
        this.id = id;
        this.classPath = classPath;
    }

    public int getId() {
        return id;
    }

    public String getClassPath() {
        return classPath;
    }
}
