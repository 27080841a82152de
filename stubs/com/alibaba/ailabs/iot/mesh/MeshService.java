package com.alibaba.ailabs.iot.mesh;

import meshprovisioner.MeshManagerApi;

/**
 * Stand-in for the AIS mesh SDK's mesh service (not served): it owns the mesh manager that sends
 * mesh messages to the nodes.
 */
public class MeshService {
    public static String TAG = "MeshService";

    public MeshManagerApi mMeshManagerApi = new MeshManagerApi();
}
