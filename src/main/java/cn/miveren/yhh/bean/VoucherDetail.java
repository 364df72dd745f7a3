package cn.miveren.yhh.bean;

import java.io.Serializable;

/**
 * Only its DataBean type is named (a field of the voucher-use screens that nothing fills).
 */
public class VoucherDetail implements Serializable
{
    public static class DataBean implements Serializable
    {

    }
}
