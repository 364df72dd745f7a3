package cn.miveren.yhh.bean;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The user's bank cards with each bank's name and code (the code picks the bank's icon).
 */
public class BankCardBean {
    private List<BankBean> bank;

    public List<BankBean> getBank() {
        return bank;
    }

    public static class BankBean {
        private String code;
        private String name;
        private String bankNum;
        /**
         * The bank's icon, loaded separately after the answer arrives; transient so Gson leaves it
         * alone.
         */
        private transient Bitmap bitmap;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getBankNum() {
            return bankNum;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
