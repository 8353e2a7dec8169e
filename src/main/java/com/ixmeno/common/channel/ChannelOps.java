package com.ixmeno.common.channel;

/**
 * Value operations on channels: the setter, the additive and the multiplying operation apply to energy and floating
 * point channels alike.
 */
public final class ChannelOps {

    /**
     * Add the amount to the channel value.
     */
    public static final int OPERATION_ADD = 0;
    /**
     * Multiply the channel value with the amount.
     */
    public static final int OPERATION_MULTIPLY = 1;
    /**
     * Set the value of the channel, lowering too.
     */
    public static final int OPERATION_SET = 2;

    private ChannelOps() {}

    /**
     * @return true if the given operation code is one of the known ones above, otherwise false
     */
    public static boolean isValid(int operation) {
        // Codes outside 0 to 2 are not rejected by apply, which treats them as add.
        return operation == OPERATION_ADD || operation == OPERATION_MULTIPLY || operation == OPERATION_SET;
    }

    /**
     * The lower case name of the given operation code; {@code unknown(n)} if no such operation exists.
     */
    public static String nameOf(int operation) {
        switch (operation) {
            case OPERATION_ADD: return "add";
            case OPERATION_MULTIPLY: return "multiply";
            case OPERATION_SET: return "set";
            default: return "unknown(" + operation + ")";
        }
    }

    /**
     * Applies the operation on the channel; unknown operation codes add. A negative add on an energy channel drains the
     * value with the atomic, clamping take operation; fractions of an energy channel operand are truncated.
     */
    public static void apply(Channel channel, double amount, int operation) {
        if (channel.isEnergy()) {
            switch (operation) {
                case OPERATION_MULTIPLY:
                    channel.multiplyEnergyValue(amount);
                    break;
                case OPERATION_SET:
                    // Set may lower the value, and a negative amount stores a negative energy
                    // value.
                    channel.setEnergyValue(clampToLong(amount));
                    break;
                default:
                    // The fraction is truncated toward zero, e.g. 3.9 adds 3 and -3.9 takes 3.
                    long delta = clampToLong(amount);
                    if (delta >= 0L) {
                        channel.giveEnergy(delta);
                    } else {
                        // Negative deltas drain through takeEnergy, which stops at the stored
                        // amount instead of going below zero.
                        channel.takeEnergy(delta == Long.MIN_VALUE ? Long.MAX_VALUE : -delta);
                    }
                    break;
            }
        } else {
            switch (operation) {
                case OPERATION_MULTIPLY:
                    // Float channels narrow the double operand to float, so large amounts become
                    // infinity and precision is lost.
                    channel.multiplyFloatValue((float) amount);
                    break;
                case OPERATION_SET:
                    channel.setFloatValue((float) amount);
                    break;
                default:
                    channel.addFloatValue((float) amount);
                    break;
            }
        }
    }

    private static long clampToLong(double amount) {
        // Doubles beyond the long range saturate at its ends. The cast sends NaN to 0 and
        // truncates toward zero.
        return amount >= Long.MAX_VALUE ? Long.MAX_VALUE : (amount <= Long.MIN_VALUE ? Long.MIN_VALUE : (long) amount);
    }

}
