/*
 * Logs a debug line when the GATT disconnect action reports success, whatever the Boolean result
 * says; a failure produces no log or other effect, and the stored service is not read here.
 */
package mesh.provision.support;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.MeshService;

import mesh.provision.support.logging.LogUtils;

public class GattDisconnectListener implements IActionListener<Boolean>
{
    public final MeshService meshService;

    public GattDisconnectListener(MeshService meshService)
    {
        this.meshService = meshService;
    }

    @Override
    public void onSuccess(Boolean isConnected)
    {
        LogUtils.debug(MeshService.TAG, "tiny mesh gatt disconnected");
    }

    @Override
    public void onFailure(int errorCode, String errorMessage)
    {

    }
}
