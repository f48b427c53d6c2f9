package com.quaderel.news.model;

/**
 * Reply to an invitation code: errno 0 on success, else errmsg.
 */
public class InviteCodeModel {
    public int errno;
    public String errmsg;
}
