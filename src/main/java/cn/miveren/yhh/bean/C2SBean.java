package cn.miveren.yhh.bean;

/**
 * BankCardListActivity declares a list of these and uses no members of it.
 */
public class C2SBean {
}
