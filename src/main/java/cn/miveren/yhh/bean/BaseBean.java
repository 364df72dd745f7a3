/*
 * Serializable pair of a public int result code and a message string.
 */
package cn.miveren.yhh.bean;

import java.io.Serializable;

public class BaseBean implements Serializable
{
    public int resultCode;
    public String message;
}
