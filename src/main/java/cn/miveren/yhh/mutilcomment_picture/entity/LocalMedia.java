package cn.miveren.yhh.mutilcomment_picture.entity;

import java.io.Serializable;

/**
 * A picked image: its path and the path of its compressed copy, which is uploaded.
 */
public class LocalMedia implements Serializable
{
    private String path;
    private String compressPath;

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getCompressPath()
    {
        return compressPath;
    }

    public void setCompressPath(String compressPath)
    {
        this.compressPath = compressPath;
    }
}
