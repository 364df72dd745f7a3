package cn.miveren.yhh.bean;

/**
 * Product channel list; ShoppingActivity declares a list of its category entries and uses no
 * members.
 */
public class ChannelListResult {

    public static class DataBean {

        public static class CategoriesBean {

            public static class CategoryListBean {
            }
        }
    }
}
