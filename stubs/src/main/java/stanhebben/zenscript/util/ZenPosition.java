// Stand-in for ZenScript's ZenPosition: where in a script file an expression stands (for messages).
package stanhebben.zenscript.util;

public class ZenPosition {

    private final String file;
    private final int line;
    private final int lineOffset;

    public ZenPosition(String file, int line, int lineOffset) {
        this.file = file;
        this.line = line;
        this.lineOffset = lineOffset;
    }

    @Override
    public String toString() {
        return this.file + ":" + this.line + ":" + this.lineOffset;
    }
}
