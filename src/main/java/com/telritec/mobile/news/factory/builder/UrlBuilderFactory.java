package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IUrlBuilderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;

/**
 * 
 * Helper to get the UrlBuilderFactory from reflexion.
 * 
 * @see Factory pattern
 */
public class UrlBuilderFactory
{
    private static final String TAG = UrlBuilderFactory.class.getSimpleName();

    private static IUrlBuilderFactory sInstance = null;

    /**
     * Create an instance a the given classpath in param
     * 
     * @param classPath Classpath to load
     * @return The new instance of IUrlBuilderFactory
     */
    public static IUrlBuilderFactory create(final String classPath)
    {
        try
        {
            // Loads the class by its fully qualified name and calls its public no-argument
            // constructor. Every successful call replaces the shared instance.
            sInstance = (IUrlBuilderFactory) Class.forName(classPath).newInstance();
        }
        catch (Exception e)
        {
            // On any failure, such as a missing class, the wrong type or no usable constructor,
            // the previous instance is kept and returned. It may be null.
            ExceptionHelper.handleException(TAG, e, true);
        }

        return sInstance;
    }

    private UrlBuilderFactory()
    {
    }

    /**
     * Get the previous creted instance.
     * 
     * @return The last Instance created for the factory
     */
    public static IUrlBuilderFactory getInstance()
    {
        // Null until create has succeeded once.
        return sInstance;
    }
}
