package nads.pixelbox;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import nads.pixelbox.base.SystemIO;

/**
 * This is a class that contains a lot of different information about the files:
 * the filename, the size of the file, and the last modified date of the file.
 * Additionally the client and user name of the uploading user and a date of the upload are stored.
 */
public final class FileInfo implements Serializable {

    /**
     * Client and user stay null until their setters are called.
     */
    private String client, user, fileName;
    private long size, lastModified;
    private Date date;


    /**
     * Creates a new instance of FileInfo
     */
    public FileInfo(File file) {

        // The date records when this object was created, not any timestamp of the file itself.
        this.setDate(new Date());
        this.setFilename(file.getName());
        // When the file cannot be read, size and lastModified keep their default of 0.
        if (SystemIO.checkReadable(file)) {
            this.setSize(file.length());
            this.setLastModified(file.lastModified());
        }

    }

    public FileInfo(ImportObject file) {

        this.setDate(new Date());
        this.setFilename(file.getName());
        this.setSize(file.getLength());
        this.setLastModified(file.getLastModified());
    }

    public FileInfo(ImportObject file, String name) {
        // Delegating first fills size and timestamps; the given name then replaces the import
        // object's own name.
        this(file);
        this.setFilename(name);
    }

    public String getFilename() {
        return this.fileName;
    }

    public void setFilename(String name) {
        this.fileName = name;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String newUser) {
        this.user = newUser;
    }

    public String getClient() {
        return this.client;
    }

    public void setClient(String newClient) {
        this.client = newClient;
    }

    public java.util.Date getDate() {
        return this.date;
    }

    public void setDate(java.util.Date newDate) {
        this.date = newDate;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long newSize) {
        this.size = newSize;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(long value) {
        this.lastModified = value;
    }

    @Override
    public String toString() {
        return fileName;
    }
}
