package mesh.provision.support;

import android.content.Context;

import com.alibaba.ailabs.iot.mesh.MeshService;

import mesh.provision.callback.ProvisionManager;

/**
 * What one provisioning session runs in: the app, the mesh service, the network the node joins, and
 * the session's provisioner once it is made.
 */
public class ProvisionContext
{
    public final Context context;
    public final MeshService meshService;
    public final String meshUuid;
    public ProvisionManager provisioner;

    public ProvisionContext(Context context, MeshService meshService, String meshUuid)
    {
        this.context = context;
        this.meshService = meshService;
        this.meshUuid = meshUuid;
    }
}
