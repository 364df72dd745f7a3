package cn.miveren.yhh.inter;

/**
 * Choice made in SettingDialog (the gender label tapped).
 */
public interface SettingListener {

    void onSetting(String name);
}
