/*
 * Holds a voucher label, an int image value and an isVoucher string, set together in the
 * constructor and changed through setters; being Serializable lets it go into a Bundle or Intent.
 */
package cn.miveren.yhh.fragment.home;

import java.io.Serializable;

public class VoucherBean implements Serializable {
    private String voucher;
    private int image;
    private String isVoucher;

    public String getIsVoucher() {
        return isVoucher;
    }

    public void setIsVoucher(String isVoucher) {
        this.isVoucher =isVoucher ;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * There is no no-argument constructor, so every instance starts with all three values
     * supplied.
     */
    public VoucherBean(String voucher,int image,String isVoucher) {
        this.voucher = voucher;
        this.image=image;
        this.isVoucher=isVoucher;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

}
