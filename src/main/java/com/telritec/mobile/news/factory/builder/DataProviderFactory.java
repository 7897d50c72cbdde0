package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IDataProviderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;

/**
 * 
 * Helper to get the DataProvider from reflexion.
 * 
 * @see Factory pattern
 */
public class DataProviderFactory
{
    private static final String TAG = DataProviderFactory.class.getSimpleName();

    private static IDataProviderFactory sInstance = null;

    /**
     * Create an instance a the given classpath in param
     * 
     * @param classPath Classpath to load
     * @return The new instance of IDataProviderFactory
     */
    public static IDataProviderFactory create(final String classPath)
    {
        try
        {
            // Loads the class by its fully qualified name and calls its public no-argument
            // constructor. Every successful call replaces the shared instance.
            sInstance = (IDataProviderFactory) Class.forName(classPath).newInstance();
        }
        catch (Exception e)
        {
            // On any failure, such as a missing class, the wrong type or no usable constructor,
            // the previous instance is kept and returned. It may be null.
            ExceptionHelper.handleException(TAG, e, true);
        }

        return sInstance;
    }

    private DataProviderFactory()
    {
    }

    /**
     * Get the previous creted instance.
     * 
     * @return The last Instance created for the factory
     */
    public static IDataProviderFactory getInstance()
    {
        // Null until create has succeeded once.
        return sInstance;
    }
}
