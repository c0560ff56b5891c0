package com.ixvivel.message.detail.model.bean;

import com.ixvivel.message.base.BaseResultInfo;

/**
 * Answer of the MAG getKmsInfo call: the token that picture downloads from the KMS carry.
 */
public class KmsInfo extends BaseResultInfo
{
    private String kmsToken;

    public String getKmsToken()
    {
        return kmsToken;
    }

    public void setKmsToken(String kmsToken)
    {
        this.kmsToken = kmsToken;
    }
}
