/*
 * Holds the answer with one shop's details; its DataBean is Parcelable so the shop can be put into
 * an Intent. A Parcel stores no field names, so reads must take values back in exactly the order
 * writeToParcel put them in.
 */
package cn.miveren.yhh.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details of a shop: its icon, door and indoor pictures (paths on the image host), name, address
 * and code.
 */
public class DianPuDetail {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Handed to ShopActivity as a Parcelable extra.
     */
    public static class DataBean implements Parcelable {
        private String merchantImage;
        private String doorheadImg;
        private String indoorImg;
        private String shopName;
        private String shopAddress;
        private String shopCode;

        public DataBean() {
        }

        /**
         * Reads in the same order writeToParcel writes. A new field needs its read and its write
         * at the same position in both places, or every later field shifts into the wrong slot.
         */
        protected DataBean(Parcel in) {
            merchantImage = in.readString();
            doorheadImg = in.readString();
            indoorImg = in.readString();
            shopName = in.readString();
            shopAddress = in.readString();
            shopCode = in.readString();
        }

        /**
         * Android finds this public static field by the name CREATOR to rebuild DataBean objects
         * from a Parcel; renaming it or making it non-static breaks unparceling.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getMerchantImage() {
            return merchantImage;
        }

        public String getDoorheadImg() {
            return doorheadImg;
        }

        public String getIndoorImg() {
            return indoorImg;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShopCode() {
            return shopCode;
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(merchantImage);
            dest.writeString(doorheadImg);
            dest.writeString(indoorImg);
            dest.writeString(shopName);
            dest.writeString(shopAddress);
            dest.writeString(shopCode);
        }
    }
}
