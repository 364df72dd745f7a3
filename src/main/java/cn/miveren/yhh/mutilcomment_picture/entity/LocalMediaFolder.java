package cn.miveren.yhh.mutilcomment_picture.entity;

/**
 * A folder of local media, as handed to ObserverListener; nothing reads its members yet.
 */
public class LocalMediaFolder
{

}
