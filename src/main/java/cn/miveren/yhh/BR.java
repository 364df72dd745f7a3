package cn.miveren.yhh;

/**
 * A generated class to help access fields in ViewModels bound to layouts.
 * <p>
 * This is intended for use by Android Studio only for the preview functionality and will generally not compile if
 * used in Java. If you are seeing this class being imported in your code, try deleting it; Android Studio probably
 * put it there erroneously.
 */
public class BR {
   /**
    * The data field that indicates that any field may have changed.
    */
   public static final int _all = 0;
}
