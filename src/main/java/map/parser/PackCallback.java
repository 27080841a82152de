package map.parser;

import packet.BinaryPacket;

/**
 * Receives each binary message MapParser has put together.
 */
public interface PackCallback {

    void onPackParsed(BinaryPacket pack);
}
