package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the Java Communications API's SerialPort (javax.comm): an open port, whose
 * work is handed on to jSerialComm.
 */
public class SerialPort {

    private com.fazecast.jSerialComm.SerialPort port;

    SerialPort(com.fazecast.jSerialComm.SerialPort port) {
        this.port = port;
    }

    /**
     * Takes javax.comm's values: stop bits 1, 2, and 3 for 1.5; parity 0 none, 1 odd, 2 even,
     * 3 mark, 4 space, which jSerialComm numbers the same way.
     */
    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
        throws UnsupportedCommOperationException
    {
        if (stopBits == 2) {
            stopBits = com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS;
        } else if (stopBits == 3) {
            stopBits = com.fazecast.jSerialComm.SerialPort.ONE_POINT_FIVE_STOP_BITS;
        }
        if (!port.setComPortParameters(baudRate, dataBits, stopBits, parity)) {
            throw new UnsupportedCommOperationException("unsupported port parameters");
        }
    }

    public InputStream getInputStream() {
        return port.getInputStream();
    }

    public OutputStream getOutputStream() {
        return port.getOutputStream();
    }

    public void close() {
        port.closePort();
    }
}
