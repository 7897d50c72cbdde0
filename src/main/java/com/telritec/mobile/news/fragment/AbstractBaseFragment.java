package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.MessageHelper;
import com.telritec.mobile.utils.helper.AppHelper;

import java.util.Locale;

/**
 * Fragment de base qui s'occupe uniquement des traitements de la vue.
 * <p>
 * Cette classe sera à hériter par les fragments de la bibliothèque.
 */
abstract class AbstractBaseFragment extends Fragment {

    protected static final int LOADER_1 = 1;
    protected static final int LOADER_2 = 2;

    private static Locale mLocale;

    /**
     * The locale is read on every creation and kept in a static field, so every fragment of this
     * hierarchy sees the value read by the most recent onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocale = AppConfigurator.getLocale();
        // The content view is shown as soon as the fragment is created, before any view exists.
        // The host activity must extend AbstractBaseActivity, because this and the other view
        // helpers cast getActivity() without checking.
        displayContentView();
    }

    /**
     * A smartphone is anything that is not a tablet, so there is no third form factor.
     */
    protected boolean isSmartphone() {
        return !isTablet();
    }

    protected boolean isTablet() {
        // getActivity() returns null once the fragment is detached, so call these helpers only
        // while the fragment is attached.
        return AppHelper.isTablet(getActivity());
    }

    protected boolean isPortrait() {
        return !isLandscape();
    }

    protected boolean isLandscape() {
        return AppHelper.isLandscape(getActivity());
    }

    protected boolean isNetworkConnection() {
        return AppHelper.isNetworkConnection(getActivity());
    }

    protected Locale getLocale() {
        return mLocale;
    }

    /**
     * Afficher la vue principale de l'application.
     * <p>
     * Fonction de {@link AbstractBaseActivity#displayContentView()}.
     */
    protected void displayContentView() {
        ((AbstractBaseActivity) getActivity()).displayContentView();
    }

    /**
     * Afficher la vue de chargement.
     * <p>
     * Fonction de {@link AbstractBaseActivity#displayLoadingView()}.
     */
    protected void displayLoadingView() {
        ((AbstractBaseActivity) getActivity()).displayLoadingView();
    }

    /**
     * Afficher la vue d'erreur, sans bouton.
     * <p>
     * Appelle {@link #displayErrorView(int, int, View.OnClickListener)}.
     * @param messageId l'identifiant du message d'erreur à afficher.
     */
    protected void displayErrorView(int messageId) {
        // A button text id of 0 means no button, so no click listener is needed.
        displayErrorView(messageId, 0, null);
    }

    /**
     * Afficher la vue d'erreur réseau.
     * <p>
     * Fonction de {@link AbstractBaseActivity#displayNetworkErrorView()}.
     */
    protected void displayNetworkErrorView() {
        ((AbstractBaseActivity) getActivity()).displayNetworkErrorView();
    }

    /**
     * Afficher la vue d'erreur.
     * <p>
     * Fonction de {@link AbstractBaseActivity#displayErrorView(int, int, View.OnClickListener)}.
     * @param messageId l'identifiant du message d'erreur à afficher.
     * @param buttonTextId l'identifiant du Texte du bouton sur la vue (0 pour ne pas afficher le bouton).
     * @param onClickListener l'implémentation de l'objet onClickListener du bouton.
     */
    protected void displayErrorView(int messageId, int buttonTextId,
                                    View.OnClickListener onClickListener) {
        ((AbstractBaseActivity) getActivity()).displayErrorView(messageId, buttonTextId, onClickListener);
    }

    /**
     * Colorer une image.
     * <p>
     * Fonction de {@link AbstractBaseActivity#tintImageView(ImageView, int, int)}.
     * @param imageView l'image à colorer.
     * @param startColor le filtre de couleur de début.
     * @param endColor le filtre de couleur de fin.
     */
    protected void tintImageView(final ImageView imageView, final int startColor, final int endColor) {
        ((AbstractBaseActivity) getActivity()).tintImageView(imageView, startColor, endColor);
    }

    /**
     * Afficher un message d'information.
     * <p>
     * Fonction de {@link MessageHelper#showSnackBarInfo}.
     * @param messageId l'identifiant du message à afficher.
     */
    protected void showUserInfo(int messageId) {
        // Snackbar messages are built from the host activity rather than from this fragment's
        // view.
        MessageHelper.showSnackBarInfo(getActivity(), messageId);
    }

    /**
     * Afficher un message d'erreur.
     * @param messageId l'identifiant du message à afficher.
     */
    protected void showUserError(int messageId) {
        MessageHelper.showSnackBarError(getActivity(), messageId);
    }

    /**
     * Afficher un message d'erreur réseau.
     */
    protected void showUserNetworkError() {
        MessageHelper.showSnackBarNetworkError(getActivity());
    }

    /**
     * Afficher un message d'erreur inconnu.
     */
    protected void showUserUnknownError() {
        MessageHelper.showSnackBarUnknownError(getActivity());
    }

    /**
     * Afficher une boite de dialogue de progression.
     * @param messageId message à afficher.
     */
    protected void showProgressDialog(final int messageId) {
        ((AbstractBaseActivity) getActivity()).showProgressDialog(messageId);
    }

    /**
     * Cacher la boite de dialogue de progression.
     */
    protected void hideProgressDialog() {
        ((AbstractBaseActivity) getActivity()).hideProgressDialog();
    }
}
