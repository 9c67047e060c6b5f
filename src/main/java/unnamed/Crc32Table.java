/*
 * Builds the 256-entry CRC-32 lookup table for the reflected polynomial 0xEDB88320, one entry per
 * byte value, each computed by eight shift-and-xor steps.
 */
package unnamed;

public final class Crc32Table
{

    private static int[] crcTable;

    public static void initCrcTable()
    {
        crcTable = new int[256];
        int crc;
        for (int i = 0; i < 256;i++)
        {
            crc = i;
            for (int j = 0; j < 8; j++) {
                if((crc & 1) != 0)
                    crc = (crc >> 1 < 0 ? crc >> 1 ^ 0x80000000 : crc >> 1) ^ 0xedb88320;
                else
                    crc = crc >> 1 < 0 ? crc >> 1 ^ 0x80000000 : crc >> 1;
            }
            crcTable[i] = crc;
        }
    }

}
