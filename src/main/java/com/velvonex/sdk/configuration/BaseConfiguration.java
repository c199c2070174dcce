/*
 * The base type of the configuration singletons, each of which is set up by init with a Context.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

public abstract class BaseConfiguration {

    public abstract void init(Context context) throws JHConfigurationException;
}
