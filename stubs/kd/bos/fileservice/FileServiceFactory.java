package kd.bos.fileservice;

/**
 * Stand-in for the host platform's file service factory (the host platform can't be had here).
 */
public class FileServiceFactory {

    private static final FileService attachmentFileService = new FileService();

    public static FileService getAttachmentFileService() {
        return attachmentFileService;
    }
}
