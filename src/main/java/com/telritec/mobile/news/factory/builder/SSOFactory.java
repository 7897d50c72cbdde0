package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.ISSOFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;

/**
 * 
 * Helper to get the SSOfactory from reflexion.
 * 
 * @see Factory pattern
 */
public class SSOFactory
{
    private static final String TAG = SSOFactory.class.getSimpleName();
    private static ISSOFactory sInstance = null;

    private SSOFactory()
    {
    }

    /**
     * Create an instance a the given classpath in param
     * 
     * @param classPath Classpath to load
     * @return The new instance of ISSOFactory
     */
    public static ISSOFactory create(final String classPath)
    {
        try
        {
            // Loads the named class through its public no-argument constructor. Every successful
            // call replaces the shared instance.
            sInstance = (ISSOFactory) Class.forName(classPath).newInstance();
        }
        catch (Exception e)
        {
            // On any failure, such as a missing class, the wrong type or no usable constructor,
            // the previous instance is kept and returned. It may be null.
            ExceptionHelper.handleException(TAG, e, true);
        }

        return sInstance;
    }

    /**
     * Get the previous creted instance.
     * 
     * @return The last Instance created for the factory
     */
    public static ISSOFactory getInstance()
    {
        // Null until create has succeeded once.
        return sInstance;
    }
}
