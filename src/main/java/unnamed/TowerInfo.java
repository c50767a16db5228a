/*
 * Parses tower definitions from a text stream into TowerInfo records and keeps static image and
 * stat tables indexed by the type number that parseType yields, 0 to 10. loadTowers reads blocks
 * that open with a line "tower" and hold "key = value" lines up to a line starting with "}".
 * loadImages must run before getImage, createTower, getFrames or getTurretFrames, because those
 * read the static arrays it fills. Types 8 to 10 count as debuff types, each with its own base
 * image and an AreaEffect actor, while types 0 to 7 share one base frame and build a
 * PairedDrawable.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Vector;

public final class TowerInfo extends InfoParser
{
    /**
     * Type number from parseType, or -1 when the name in the file is not recognised.
     */
    public int type;
    /**
     * Starts at -1 from the constructor and keeps that value when a block has no title key;
     * description works the same way.
     */
    public int title;
    public int description;
    /**
     * Each per-level array is sized by the upgrade value read so far, so the upgrade key must come
     * before price, damage, range, delay, effectTime and effectPower in a block.
     */
    public int prices[];
    public int damages[];
    public int ranges[];
    public int delays[];
    public int shootTime;
    public int charges;
    public boolean onRoad;
    public boolean airTarget;
    public boolean groundTarget;
    /**
     * Number of levels, used as the length of every per-level array.
     */
    public int upgrade;
    /**
     * Stored one lower than the file value, so "unlock = 3" keeps 2.
     */
    public int unlock;
    /**
     * Effect code: 0 none, 1 freeze, 2 poison, 3 bash, 4 robber.
     */
    public int effect;
    public int effectTimes[];
    public int effectPowers[];
    /**
     * Holds one row per type, where column 0 is the image used off the road and column 1 the image
     * used on the road; it stays null until loadImages runs.
     */
    private static ImageFrame baseImages[][] = null;
    /**
     * Holds three frames for each of types 0 to 7; types 8 to 10 stay null, and types 6 and 3
     * share the arrays of types 0 and 1.
     */
    private static ImageFrame turretImages[][] = null;
    /**
     * Frame list per type; types 8 and 9 stay null, and type 10 holds its base image followed by
     * two frames.
     */
    private static ImageFrame frameImages[][] = null;

    /**
     * One row per type; each entry is a pair whose first value counts up from 0. Row lengths equal
     * the frame counts loadImages stores for the same type (8 for type 0, 11 for type 7, 3 for
     * type 10), and rows 8 and 9 are null.
     */
    private static int statTable[][][] = {
        {
            {
                0, 1000
            }, {
                1, 10
            }, {
                2, 10
            }, {
                3, 10
            }, {
                4, 10
            }, {
                5, 10
            }, {
                6, 10
            }, {
                7, 10
            }
        }, {
            {
                0, 10
            }, {
                1, 10
            }, {
                2, 10
            }, {
                3, 10
            }, {
                4, 10
            }, {
                5, 10
            }, {
                6, 10
            }
        }, {
            {
                0, 800
            }, {
                1, 10
            }, {
                2, 10
            }, {
                3, 10
            }, {
                4, 10
            }, {
                5, 10
            }, {
                6, 10
            }
        }, {
            {
                0, 800
            }, {
                1, 10
            }, {
                2, 10
            }, {
                3, 10
            }, {
                4, 10
            }, {
                5, 10
            }, {
                6, 10
            }, {
                7, 10
            }
        }, {
            {
                0, 1000
            }, {
                1, 10
            }, {
                2, 10
            }, {
                3, 10
            }, {
                4, 10
            }, {
                5, 10
            }, {
                6, 10
            }
        }, {
            {
                0, 800
            }, {
                1, 10
            }, {
                2, 10
            }, {
                3, 10
            }, {
                4, 10
            }, {
                5, 10
            }, {
                6, 10
            }
        }, {
            {
                0, 800
            }, {
                1, 10
            }, {
                2, 10
            }, {
                3, 10
            }, {
                4, 10
            }, {
                5, 10
            }, {
                6, 10
            }
        }, {
            {
                0, 2000
            }, {
                1, 10
            }, {
                2, 10
            }, {
                3, 10
            }, {
                4, 10
            }, {
                5, 10
            }, {
                6, 10
            }, {
                7, 10
            }, {
                8, 10
            }, {
                9, 10
            }, {
                10, 10
            }
        }, null, null, {
            {
                0, 100
            }, {
                1, 100
            }, {
                2, 100
            }
        }
    };

    /**
     * Only loadTowers creates instances; every other field keeps its Java default of 0, false or
     * null until a key sets it.
     */
    private TowerInfo()
    {
        title = -1;
        description = -1;
    }

    /**
     * Names must match exactly and are case-sensitive, and any unknown name gives -1. The numbers
     * do not follow the order of the tests: "ice" maps to 4 and "hold" to 3. A null argument
     * throws NullPointerException from equals.
     */
    public static final int parseType( String strType )
    {
        return strType.equals("normal") ? 0 : strType.equals("cannon") ? 1 : strType.equals("air") ? 2 : strType.equals("ice") ? 4 : strType.equals("hold") ? 3 : strType.equals("poison") ? 5 : strType.equals("rogue") ? 6 : strType.equals("super") ? 7 : strType.equals("root") ? 8 : strType.equals("bleed") ? 9 : strType.equals("mortal") ? 10 : -1;
    }

    /**
     * Returns the parsed towers in file order, or null when none were found or when any exception
     * occurred while reading or parsing.
     */
    public static final Vector loadTowers(DataInputStream dataStream)
    {
        Vector vector = new Vector();
        try
        {
        	// The first line is read outside the loop, so an empty stream throws straight into the
        	// outer catch and the method returns null.
        	String value = readLine(dataStream);
            for(boolean mayContinue = true; mayContinue;)
            {
                value = value.trim();
                // Any line other than "tower" outside a block is skipped.
                if(value.equals("tower"))
                {
                    // skip the line holding the opening brace
                    readLine(dataStream);
                    TowerInfo towerInfo = new TowerInfo();
                    // The first pass still sees "tower", which has no '=' and so matches no key;
                    // the block ends at the first trimmed line starting with "}".
                    for(; !value.startsWith("}"); value = readLine(dataStream).trim())
                    {
                        // A line containing "//" anywhere is dropped whole, including any key and
                        // value written before the marker.
                        if(value.indexOf("//") >= 0)
                            continue;
                        String parameter = "";
                        String data = "";
                        // A key is required before the '='; lines without one leave parameter
                        // empty, so they match nothing. The value is everything after the first
                        // '=', so it may itself contain '='.
                        if(value.indexOf("=") > 0)
                        {
                            parameter = value.substring(0, value.indexOf("="));
                            parameter = parameter.trim();
                            data = value.substring(value.indexOf("=") + 1, value.length());
                            data = data.trim();
                        }
                        if(parameter.equals("type"))
                            towerInfo.type = parseType(data);
                        else
                        if(parameter.equals("onroad"))
                        {
                            // Only the exact text "true" sets the flag, and every other value,
                            // including "TRUE", clears it.
                            if(data.equals("true"))
                                towerInfo.onRoad = true;
                            else
                                towerInfo.onRoad = false;
                        } else
                        if(parameter.equals("air"))
                        {
                            if(data.equals("true"))
                                towerInfo.airTarget = true;
                            else
                                towerInfo.airTarget = false;
                        } else
                        if(parameter.equals("ground"))
                        {
                            if(data.equals("true"))
                                towerInfo.groundTarget = true;
                            else
                                towerInfo.groundTarget = false;
                        } else
                        if(parameter.equals("upgrade"))
                            towerInfo.upgrade = Integer.parseInt(data);
                        else
                        if(parameter.equals("shootTime"))
                            towerInfo.shootTime = Integer.parseInt(data);
                        else
                        if(parameter.equals("charges"))
                            towerInfo.charges = Integer.parseInt(data);
                        else
                        if(parameter.equals("title"))
                            towerInfo.title = Integer.parseInt(data);
                        else
                        if(parameter.equals("description"))
                            towerInfo.description = Integer.parseInt(data);
                        else
                        if(parameter.equals("unlock"))
                            towerInfo.unlock = Integer.parseInt(data) - 1;
                        else
                        if(parameter.equals("effect"))
                        {
                            // An unrecognised effect name leaves the previous effect value in
                            // place.
                            if(data.equals("none"))
                                towerInfo.effect = 0;
                            else
                            if(data.equals("freeze"))
                                towerInfo.effect = 1;
                            else
                            if(data.equals("bash"))
                                towerInfo.effect = 3;
                            else
                            if(data.equals("poison"))
                                towerInfo.effect = 2;
                            else
                            if(data.equals("robber"))
                                towerInfo.effect = 4;
                        } else
                        if(parameter.equals("price"))
                        {
                            // With "upgrade = 3" read earlier, "price = 10,20,30" fills three
                            // slots; a price line that comes before any upgrade key gets a
                            // zero-length array.
                            towerInfo.prices = new int[towerInfo.upgrade];
                            parseIntList(data, ",", towerInfo.prices);
                        } else
                        if(parameter.equals("damage"))
                        {
                            towerInfo.damages = new int[towerInfo.upgrade];
                            parseIntList(data, ",", towerInfo.damages);
                        } else
                        if(parameter.equals("range"))
                        {
                            towerInfo.ranges = new int[towerInfo.upgrade];
                            parseIntList(data, ",", towerInfo.ranges);
                        } else
                        if(parameter.equals("delay"))
                        {
                            towerInfo.delays = new int[towerInfo.upgrade];
                            parseIntList(data, ",", towerInfo.delays);
                        } else
                        if(parameter.equals("effectTime"))
                        {
                            towerInfo.effectTimes = new int[towerInfo.upgrade];
                            parseIntList(data, ",", towerInfo.effectTimes);
                        } else
                        if(parameter.equals("effectPower"))
                        {
                            towerInfo.effectPowers = new int[towerInfo.upgrade];
                            parseIntList(data, ",", towerInfo.effectPowers);
                        }
                    }

                    // The record is added only after its closing brace line has been reached.
                    vector.addElement(towerInfo);
                }
                try
                {
                    // An EOFException here ends the loop normally. Value then still holds the
                    // previous line, so the loop condition stops it before that line is used
                    // again.
                    value = readLine(dataStream);
                }
                catch(EOFException eofexception)
                {
                    mayContinue = false;
                }
                value = value.trim();
            }

        }
        catch(Exception exception)
        {
            // Any failure, such as a NumberFormatException or an end of input inside a block,
            // discards every tower parsed so far.
            vector = null;
            Logger.log((new StringBuffer()).append("TowerInfo::load = ").append(exception).toString());
        }
        // An empty result becomes null, so callers see the same value for no towers and for a
        // failed load.
        if(vector != null && vector.size() == 0)
            vector = null;
        return vector;
    }

    /**
     * Builds the three static image tables from one SpriteSheet. Each getIndex call with an array
     * is treated as giving the position of the first listed frame, and the rest are read at
     * consecutive positions after it. An exception is only logged and can leave the tables partly
     * filled.
     */
    public static final void loadImages()
    {
        try
        {
            SpriteSheet spriteSheet = new SpriteSheet();
            // The table has 11 types, each with an off-road and an on-road entry.
            baseImages = new ImageFrame[11][2];
            short baseFrame = spriteSheet.getIndex(69);
            short rootImage = spriteSheet.getIndex(67);
            short rootRoadImage = spriteSheet.getIndex(68);
            short bleedImage = spriteSheet.getIndex(65);
            short bleedRoadImage = spriteSheet.getIndex(66);
            short mortalImage = spriteSheet.getIndex(62);
            short normalTurrets = spriteSheet.getIndex(new int[] {
                70, 71, 72
            });
            short cannonTurrets = spriteSheet.getIndex(new int[] {
                76, 77, 78
            });
            short poisonTurrets = spriteSheet.getIndex(new int[] {
                73, 74, 75
            });
            short airTurrets = spriteSheet.getIndex(new int[] {
                85, 86, 87
            });
            short superTurrets = spriteSheet.getIndex(new int[] {
                82, 83, 84
            });
            short iceTurrets = spriteSheet.getIndex(new int[] {
                79, 80, 81
            });
            short normalFrames = spriteSheet.getIndex(new int[] {
                47, 48, 49, 50, 51, 52, 53, 54
            });
            short cannonFrames = spriteSheet.getIndex(new int[] {
                40, 41, 42, 43, 44, 45, 46
            });
            short airFrames = spriteSheet.getIndex(new int[] {
                55, 56, 57, 58, 59, 60, 61
            });
            short holdFrames = spriteSheet.getIndex(new int[] {
                7, 8, 9, 10, 11, 12, 13, 14
            });
            short iceFrames = spriteSheet.getIndex(new int[] {
                0, 1, 2, 3, 4, 5, 6
            });
            short poisonFrames = spriteSheet.getIndex(new int[] {
                33, 34, 35, 36, 37, 38, 39
            });
            short rogueFrames = spriteSheet.getIndex(new int[] {
                26, 27, 28, 29, 30, 31, 32
            });
            short superFrames = spriteSheet.getIndex(new int[] {
                15, 18, 19, 20, 21, 22, 23, 24, 25, 16, 17
            });
            short mortalFrames = spriteSheet.getIndex(new int[] {
                63, 64
            });
            ImageFrame imageFrames[] = spriteSheet.getImages();
            // Types 0 to 7 use the same base frame in both columns.
            baseImages[0][0] = imageFrames[baseFrame];
            baseImages[0][1] = imageFrames[baseFrame];
            baseImages[1][0] = imageFrames[baseFrame];
            baseImages[1][1] = imageFrames[baseFrame];
            baseImages[5][0] = imageFrames[baseFrame];
            baseImages[5][1] = imageFrames[baseFrame];
            baseImages[2][0] = imageFrames[baseFrame];
            baseImages[2][1] = imageFrames[baseFrame];
            baseImages[6][0] = imageFrames[baseFrame];
            baseImages[6][1] = imageFrames[baseFrame];
            baseImages[7][0] = imageFrames[baseFrame];
            baseImages[7][1] = imageFrames[baseFrame];
            baseImages[4][0] = imageFrames[baseFrame];
            baseImages[4][1] = imageFrames[baseFrame];
            baseImages[3][0] = imageFrames[baseFrame];
            baseImages[3][1] = imageFrames[baseFrame];
            // Types 8 and 9 have separate road images, while type 10 uses the mortal image in both
            // columns.
            baseImages[8][0] = imageFrames[rootImage];
            baseImages[8][1] = imageFrames[rootRoadImage];
            baseImages[9][0] = imageFrames[bleedImage];
            baseImages[9][1] = imageFrames[bleedRoadImage];
            baseImages[10][0] = imageFrames[mortalImage];
            baseImages[10][1] = imageFrames[mortalImage];
            // No turret arrays are built for types 8 to 10, so getTurretFrames returns null for
            // them.
            turretImages = new ImageFrame[11][];
            turretImages[0] = new ImageFrame[3];
            turretImages[0][0] = imageFrames[normalTurrets];
            turretImages[0][1] = imageFrames[normalTurrets + 1];
            turretImages[0][2] = imageFrames[normalTurrets + 2];
            // Type 6 shares the very array object of type 0, so any write to one is seen through
            // the other.
            turretImages[6] = turretImages[0];
            turretImages[1] = new ImageFrame[3];
            turretImages[1][0] = imageFrames[cannonTurrets];
            turretImages[1][1] = imageFrames[cannonTurrets + 1];
            turretImages[1][2] = imageFrames[cannonTurrets + 2];
            turretImages[5] = new ImageFrame[3];
            turretImages[5][0] = imageFrames[poisonTurrets];
            turretImages[5][1] = imageFrames[poisonTurrets + 1];
            turretImages[5][2] = imageFrames[poisonTurrets + 2];
            turretImages[2] = new ImageFrame[3];
            turretImages[2][0] = imageFrames[airTurrets];
            turretImages[2][1] = imageFrames[airTurrets + 1];
            turretImages[2][2] = imageFrames[airTurrets + 2];
            turretImages[7] = new ImageFrame[3];
            turretImages[7][0] = imageFrames[superTurrets];
            turretImages[7][1] = imageFrames[superTurrets + 1];
            turretImages[7][2] = imageFrames[superTurrets + 2];
            turretImages[4] = new ImageFrame[3];
            turretImages[4][0] = imageFrames[iceTurrets];
            turretImages[4][1] = imageFrames[iceTurrets + 1];
            turretImages[4][2] = imageFrames[iceTurrets + 2];
            // Type 3 likewise shares the array of type 1.
            turretImages[3] = turretImages[1];
            frameImages = new ImageFrame[11][];
            frameImages[0] = new ImageFrame[8];
            // The frame counts built here are 8 for types 0 and 3, 7 for types 1, 2, 4, 5 and 6,
            // and 11 for type 7.
            for(int i = 0; i < 8; i++)
                frameImages[0][i] = imageFrames[normalFrames + i];

            frameImages[1] = new ImageFrame[7];
            for(int i = 0; i < 7; i++)
                frameImages[1][i] = imageFrames[cannonFrames + i];

            frameImages[2] = new ImageFrame[7];
            for(int i = 0; i < 7; i++)
                frameImages[2][i] = imageFrames[airFrames + i];

            frameImages[4] = new ImageFrame[7];
            for(int i = 0; i < 7; i++)
                frameImages[4][i] = imageFrames[iceFrames + i];

            frameImages[5] = new ImageFrame[7];
            for(int i = 0; i < 7; i++)
                frameImages[5][i] = imageFrames[poisonFrames + i];

            frameImages[3] = new ImageFrame[8];
            for(int i = 0; i < 8; i++)
                frameImages[3][i] = imageFrames[holdFrames + i];

            frameImages[6] = new ImageFrame[7];
            for(int i = 0; i < 7; i++)
                frameImages[6][i] = imageFrames[rogueFrames + i];

            frameImages[7] = new ImageFrame[11];
            for(int i = 0; i < 11; i++)
                frameImages[7][i] = imageFrames[superFrames + i];

            // Types 8 and 9 have no frames, so getFrames returns null for them.
            frameImages[8] = null;
            frameImages[9] = null;
            // Slot 0 takes the mortal base image, and slots 1 and 2 take the two mortalFrames
            // entries.
            frameImages[10] = new ImageFrame[3];
            frameImages[10][0] = imageFrames[mortalImage];
            for(int i = 0; i < 2; i++)
                frameImages[10][i + 1] = imageFrames[mortalFrames + i];

        }
        catch(Exception exception)
        {
            Logger.log((new StringBuffer()).append("TowerInfo::LoadImages = ").append(exception).toString());
        }
    }

    /**
     * Column 1 is used when onRoad is true. A type outside 0 to 10 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final ImageFrame getImage( int type, boolean onRoad )
    {
        return onRoad ? baseImages[type][1] : baseImages[type][0];
    }

    /**
     * Only types 8, 9 and 10 (root, bleed and mortal in parseType) return true.
     */
    public static final boolean isDebuffType(int type)
    {
        switch(type)
        {
        case 8:
        case 9:
        case 10:
            return true;
        }
        return false;
    }

    /**
     * Types 0 to 7 pair the off-road base image with entry 1 of the type's frame list. Types 8 to
     * 10 wrap the base image's image field in an AreaEffect, and any other type, including -1,
     * gives null.
     */
    public static final Actor2 createTower(int type)
    {
        switch(type)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            return new PairedDrawable(baseImages[type][0], frameImages[type][1], 33);

        case 8:
        case 9:
        case 10:
            return new AreaEffect(baseImages[type][0].image);
        }
        return null;
    }

    /**
     * Returns the table's own array, so writes by a caller change what every later caller sees;
     * the result is null for types 8 and 9.
     */
    public static final ImageFrame[] getFrames( int type )
    {
        return frameImages[type];
    }

    /**
     * Returns null for types 8 to 10, and the arrays returned for types 3 and 6 are the same
     * objects as those for types 1 and 0.
     */
    public static final ImageFrame[] getTurretFrames( int type )
    {
        return turretImages[type];
    }
    
    /**
     * Returns the table row itself rather than a copy; for example, getStats(10) gives
     * {{0,100},{1,100},{2,100}}, and types 8 and 9 give null.
     */
    public static final int[][] getStats( int type )
    {
        return statTable[type];
    }
}
