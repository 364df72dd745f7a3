/*
 * Subject side of the pair: it registers and unregisters ObserverListener instances that receive
 * those update callbacks.
 */
package cn.miveren.yhh.mutilcomment_picture.observable;

/**
 * 类描述：观察者模式：操作观察者的标准
 */
public interface SubjectListener {
    void add(ObserverListener observerListener);
    void remove(ObserverListener observerListener);
}
