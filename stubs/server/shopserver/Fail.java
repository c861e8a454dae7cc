// Stand-in API server: a reply with a status other than 200 and its msg.
package shopserver;

public class Fail extends RuntimeException {
	final int status;
	final Object data;

	public Fail(int status, String msg) {
		this(status, msg, null);
	}

	public Fail(int status, String msg, Object data) {
		super(msg);
		this.status = status;
		this.data = data;
	}
}
