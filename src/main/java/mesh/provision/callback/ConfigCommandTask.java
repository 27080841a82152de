/*
 * A Runnable that, each time it runs, writes the same fixed two-byte payload through the
 * provisioner's data channel.
 */
package mesh.provision.callback;

public class ConfigCommandTask implements Runnable {
    public final ProvisionManager provisioner;

    public ConfigCommandTask(ProvisionManager provisioner) {
        this.provisioner = provisioner;
    }

    @Override
    public void run() {
        provisioner.dataChannel.sendData(new byte[]{
                3,
                0x00
        });
    }
}
