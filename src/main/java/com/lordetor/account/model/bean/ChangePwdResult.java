package com.lordetor.account.model.bean;

import com.lordetor.base.BaseResultInfo;

/**
 * @Description:修改密码返回报文解析bean
 */
public class ChangePwdResult extends BaseResultInfo{
        

}
