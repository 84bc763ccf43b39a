/*
 * Stand-in: the chat server of the live rooms is Debian's prosody run with stubs/chat/prosody.cfg.lua. .ci/run
 * starts it before the tests; when nothing answers on 127.0.0.1:5222 yet, start() starts it for this JVM.
 */
package standin.chat;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class ChatServer {

	private ChatServer() {
	}

	public static synchronized void start() throws IOException, InterruptedException {
		if (listening()) {
			return;
		}
		final Process prosody = new ProcessBuilder("prosody", "--config", new File("stubs/chat/prosody.cfg.lua").getAbsolutePath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				prosody.destroy();
			}
		});
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
		if (!listening()) {
			throw new IOException("prosody did not start");
		}
	}

	private static boolean listening() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress("127.0.0.1", 5222), 500);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// nothing to close
			}
		}
	}
}
