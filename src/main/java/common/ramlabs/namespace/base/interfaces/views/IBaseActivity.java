/*
 * View contract for activities, adding finish to the base view methods.
 */
package common.ramlabs.namespace.base.interfaces.views;

public interface IBaseActivity extends IBaseView {

    public void finish();
}
