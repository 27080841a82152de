/*
 * Re-runs the provisioner's init() with isRetry already set to true before the call.
 */
package mesh.provision.support;

public class RetryInitTask implements Runnable
{
    public final ProvisionContext context;

    public RetryInitTask(ProvisionContext provisionContext)
    {
        this.context = provisionContext;
    }

    @Override
    public void run()
    {
        context.provisioner.isRetry = true;
        context.provisioner.init();
    }
}
