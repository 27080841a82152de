package app.base;

/**
 * Base of the home-screen presenters: holds the screen they drive while it is attached.
 */
public class BasePresenter2<V extends BaseView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
