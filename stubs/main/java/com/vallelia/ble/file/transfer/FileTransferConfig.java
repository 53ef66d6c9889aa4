// Stand-in for the IDO watch SDK: a file to send to the watch and who hears of it.
package com.vallelia.ble.file.transfer;

public class FileTransferConfig {
    public String filePath;
    public IFileTransferListener iFileTransferListener;

    public static FileTransferConfig getDefaultTransPictureConfig(String filePath, IFileTransferListener listener) {
        FileTransferConfig config = new FileTransferConfig();
        config.filePath = filePath;
        config.iFileTransferListener = listener;
        return config;
    }
}
