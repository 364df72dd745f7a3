/*
 * Carries one loginSuccessFlag string through a getter and setter; it starts null until set.
 */
package cn.miveren.yhh.bean;

public class LoginSuccessNotification
{
    private String loginSuccessFlag;

    public String getLoginSuccessFlag()
    {
        return loginSuccessFlag;
    }

    public void setLoginSuccessFlag(String loginSuccessFlag)
    {
        this.loginSuccessFlag = loginSuccessFlag;
    }
}
