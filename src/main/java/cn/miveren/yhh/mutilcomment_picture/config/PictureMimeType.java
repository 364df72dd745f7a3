package cn.miveren.yhh.mutilcomment_picture.config;

/**
 * The kinds of media the picker can open; this app only opens images.
 */
public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /**
     * Whether a media store MIME type belongs to the given kind; GIFs only when allowed.
     */
    public static boolean accepts(int mimeType, String mime, boolean gif) {
        if (mime == null || mimeType != TYPE_IMAGE || !mime.startsWith("image/")) {
            return false;
        }
        return gif || !mime.equals("image/gif");
    }
}
