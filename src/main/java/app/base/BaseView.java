package app.base;

/**
 * A screen that a presenter drives (the type a BasePresenter2 is attached to).
 */
public interface BaseView {
}
