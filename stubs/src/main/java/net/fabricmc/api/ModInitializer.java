// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint, called at start on client and server.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
