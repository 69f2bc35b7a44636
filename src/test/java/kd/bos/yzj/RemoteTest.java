package kd.bos.yzj;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import remote.RemoteServiceStub;
import remote.RemoteSettings;
import remote.RemoteState;

/** Starts the remote stand-in before each test, on a free port, with a new key pair, and stops it after. */
public abstract class RemoteTest {

    protected final RemoteSettings settings = Host.settings();
    /** The private key (Base64 PKCS#8) that matches the stand-in's public key. */
    protected String privateKey;
    protected RemoteServiceStub remote;
    protected RemoteState state;

    @BeforeEach
    void startRemote() throws Exception {
        privateKey = Host.keyPair(settings);
        remote = RemoteServiceStub.start(settings);
        state = remote.getState();
    }

    @AfterEach
    void stopRemote() {
        remote.stop();
    }
}
