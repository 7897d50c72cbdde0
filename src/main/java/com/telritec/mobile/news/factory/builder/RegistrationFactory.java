package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IRegistrationFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;

/**
 * 
 * Helper to get the registration factory from reflexion.
 * 
 * @see Factory pattern
 */
public class RegistrationFactory
{
    private static final String TAG = RegistrationFactory.class.getSimpleName();
    private static IRegistrationFactory sInstance = null;

    private RegistrationFactory()
    {
    }

    /**
     * Create an instance a the given classpath in param
     * 
     * @param classPath Classpath to load
     * @return The new instance of IRegistrationFactory
     */
    public static IRegistrationFactory create(final String classPath)
    {
        try
        {
            // Loads the class by its fully qualified name and calls its public no-argument
            // constructor. Every successful call replaces the shared instance.
            sInstance = (IRegistrationFactory) Class.forName(classPath).newInstance();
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
    public static IRegistrationFactory getInstance()
    {
        // Null until create has succeeded once.
        return sInstance;
    }
}
