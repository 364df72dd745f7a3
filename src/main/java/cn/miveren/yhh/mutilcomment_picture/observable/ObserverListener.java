/*
 * Observer side of a publish/subscribe pair: implementers receive updated folder lists and the
 * current list of selected media items.
 */
package cn.miveren.yhh.mutilcomment_picture.observable;

import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMediaFolder;

import java.util.List;

/**
 * 类描述：观察者模式：具体的观察者标准
 */
public interface ObserverListener {
    void observerUpFoldersData(List<LocalMediaFolder> localMediaFolderList);

    void observerUpSelectsData(List<LocalMedia> selects);
}
