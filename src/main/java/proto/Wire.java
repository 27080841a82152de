package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * Reads one length-delimited sub-message of the map messages from the protobuf wire format.
 */
final class Wire {

    interface Reader<T> {
        T read(CodedInputStream in) throws IOException;
    }

    private Wire() {
    }

    static <T> T message(CodedInputStream in, Reader<T> reader) throws IOException {
        int oldLimit = in.pushLimit(in.readRawVarint32());
        T message = reader.read(in);
        in.popLimit(oldLimit);
        return message;
    }
}
