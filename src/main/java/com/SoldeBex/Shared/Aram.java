/*
 * Builds nineteen public string constants once, at class load, from two encoded payloads. Each
 * payload is a run of blocks: the first block's length comes from firstBlockLengths, and each
 * later block is preceded by one char holding its length. Every block is decoded by XOR and
 * interned into the next slot of a 19-slot table. Slots that are never reached keep their fill
 * value. The stringKey fields then take those slots through a fixed permutation.
 */
package com.SoldeBex.Shared;

public class Aram
{
    public static final String stringKey18;

    public static final String stringKey15;

    public static final String stringKey12;

    public static final String stringKey9;

    public static final String stringKey6;

    public static final String stringKey3;

    public static final String stringKey0;

    public static final String stringKey17;

    public static final String stringKey14;

    public static final String stringKey11;

    public static final String stringKey8;

    public static final String stringKey5;

    public static final String stringKey2;

    public static final String stringKey16;

    public static final String stringKey13;

    public static final String stringKey10;

    public static final String stringKey7;

    public static final String stringKey4;

    public static final String stringKey1;

    static
    {

        String[] tempKeys = new String[19];
        java.util.Arrays.fill(tempKeys, "");
        // count is shared across both payloads, so blocks from the second payload continue
        // numbering after the first.
        int count = 0;

        // two encoded payloads of length-prefixed blocks, each with its own
        // first block length and key
        String[] payloads = new String[]{"", ""};
        int[] firstBlockLengths = new int[]{4, 9};
        int[] keyVals = new int[]{23, 41};

        for (int p = 0; p < payloads.length; p++)
        {
            String payload = payloads[p];
            // A payload with no chars is skipped, contributing no strings and leaving count
            // unchanged.
            if (payload.isEmpty()) continue;
            int j = 0;
            int blockLen = firstBlockLengths[p];

            while (true)
            {
                // substring throws StringIndexOutOfBoundsException if a block length runs past the
                // payload end.
                char[] tempChars = payload.substring(j, j + blockLen).toCharArray();

                for (int idx = 0; idx < tempChars.length; idx++)
                {
                    int key;
                    switch (idx % 7)
                    {
                        case 0: key = 2; break;
                        case 1: key = 8; break;
                        case 2: key = 67; break;
                        case 3: key = 54; break;
                        case 4: key = 126; break;
                        case 5: key = 65; break;
                        default: key = 69; break;
                    }
                    // The mask is the payload key XOR a position key cycling every seven chars;
                    // for idx 8 the position key is 8, so with payload key 23 the mask is 23 ^ 8 =
                    // 31.
                    tempChars[idx] = (char) (tempChars[idx] ^ (keyVals[p] ^ key));
                }

                // More than 19 blocks across both payloads would throw
                // ArrayIndexOutOfBoundsException here.
                tempKeys[count++] = new String(tempChars).intern();

                j += blockLen;
                if (j >= payload.length()) break;
                // The char right after a block is read as the next block's length and then
                // skipped, giving the layout block, length char, block and so on.
                blockLen = payload.charAt(j);
                j++;
            }
        }

        // Fields take decoded slots in a shuffled order: stringKey0 is the tenth string decoded
        // and stringKey8 the first.
        stringKey0 = tempKeys[9];
        stringKey1 = tempKeys[6];
        stringKey2 = tempKeys[18];
        stringKey3 = tempKeys[1];
        stringKey4 = tempKeys[7];
        stringKey5 = tempKeys[17];
        stringKey6 = tempKeys[4];
        stringKey7 = tempKeys[8];
        stringKey8 = tempKeys[0];
        stringKey9 = tempKeys[3];
        stringKey10 = tempKeys[16];
        stringKey11 = tempKeys[5];
        stringKey12 = tempKeys[12];
        stringKey13 = tempKeys[14];
        stringKey14 = tempKeys[10];
        stringKey15 = tempKeys[11];
        stringKey16 = tempKeys[2];
        stringKey17 = tempKeys[15];
        stringKey18 = tempKeys[13];
    }
}
