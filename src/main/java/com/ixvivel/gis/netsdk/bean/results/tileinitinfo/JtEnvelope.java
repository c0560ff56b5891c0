package com.ixvivel.gis.netsdk.bean.results.tileinitinfo;

/**
 * Empty holder that declares no fields or methods.
 */
public class JtEnvelope {
}
