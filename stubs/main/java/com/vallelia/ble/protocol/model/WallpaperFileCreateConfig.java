// Stand-in for the IDO watch SDK: where the SDK reads a picture and writes the watch's wallpaper file.
package com.vallelia.ble.protocol.model;

public class WallpaperFileCreateConfig {
    private String sourceFilePath;
    private String outFilePath;

    public void setSourceFilePath(String sourceFilePath) { this.sourceFilePath = sourceFilePath; }

    public void setOutFilePath(String outFilePath) { this.outFilePath = outFilePath; }

    public String getSourceFilePath() { return sourceFilePath; }

    public String getOutFilePath() { return outFilePath; }
}
