/*
 * Holds the player's progress across a fixed set of 1500 question ids, as one flag per id plus the
 * best round cleared, all in static state shared by the whole app. It chooses question ids for a
 * game, preferring ids not yet flagged. It saves and restores the progress as one record through
 * RecordStoreUtil. The count of flagged ids is cached and marked stale whenever a flag changes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

public class QuizData {

    private static int bestRound = 0;
    private static boolean[] answered = new boolean[ 1500 ];
    private static Random random = new Random();

    /**
     * -1 marks the cached count as stale, and getCorrectCount recounts the flags only then.
     */
    private static int correctCount = -1;

    /**
     * Clears the flags but leaves bestRound as it is.
     */
    public static void init() {

        for ( int i = 0; i < answered.length; i++ ) {

            answered[i] = false;
        }
        correctCount = -1;
    }

    public static int getTotalCount() {
        return answered.length;
    }

    public static int getCorrectCount() {

        if ( correctCount == -1 ) {
            correctCount = 0;

            for ( int i = 0; i < answered.length; i++ ) {

                if ( answered[i] ) {
                    correctCount++;
                }
            }
        }

        return correctCount;
    }

    public static void resetAll() {

        for ( int i = 0; i < answered.length; i++ ) {

            answered[i] = false;
        }

        QuizData.bestRound = 0;
        QuizData.correctCount = 0;
    }

    /**
     * _questionId must be from 0 to 1499, or the array access throws.
     */
    public static void markAnswered( int _questionId ) {

        QuizData.answered[_questionId] = true;
        QuizData.correctCount = -1;
    }

    public static void setBestRound( int _bestRound ) {
        QuizData.bestRound = _bestRound;
    }

    public static int getBestRound() {
        return QuizData.bestRound;
    }

    /**
     * Ids are drawn at random without repeats, first from unflagged ids and then topped up from
     * flagged ones. Asking for 10 with only 3 unflagged sets remainingToPick to 7, so the last 7
     * slots come from flagged ids. When more than 1500 are asked for, the leftover slots stay 0.
     */
    public static int[] pickQuestions( int _totalQuestions ) {

        int[] picked = new int[ _totalQuestions ];

        Vector remaining = new Vector();

        for ( int i = 0; i < answered.length; i++ ) {

            if ( !answered[i] ) {
                remaining.addElement( new Integer( i ) );
            }
        }

        int remainingToPick = 0;

        for ( int i = 0; i < _totalQuestions; i++ ) {

            if ( remaining.size() > 0 ) {
                int randomIndex = nextRandom( remaining.size() );
                picked[i] = ( ( Integer ) remaining.elementAt( randomIndex ) ).intValue();

                remaining.removeElementAt( randomIndex );
            } else {
                remainingToPick = _totalQuestions - i;
                break;
            }
        }

        if ( remainingToPick > 0 ) {

            // remaining is empty at this point, because the first loop stops early only once it is
            // used up.
            for ( int i = 0; i < answered.length; i++ ) {

                if ( answered[i] ) {
                    remaining.addElement( new Integer( i ) );
                }
            }

            for ( int i = _totalQuestions - remainingToPick; i < _totalQuestions; i++ ) {
                if ( remaining.size() > 0 ) {
                    int randomIndex = nextRandom( remaining.size() );
                    picked[i] = ( ( Integer ) remaining.elementAt( randomIndex ) ).intValue();
                    remaining.removeElementAt( randomIndex );
                } else {
                    System.out.println( "Oh dear, seems we've got into some kind of problem" );
                    break;
                }
            }

        }

        return picked;
    }

    public static void save() {
        try {
            RecordStoreUtil.saveRecord( toByteArray(), "quizdb" );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no record exists, and errors here are ignored.
     */
    public static void load() {
        try {
            if ( RecordStoreUtil.exists( "quizdb" ) ) {
                QuizData.fromByteArray( RecordStoreUtil.loadRecord( "quizdb" ) );
            }
        } catch ( Exception e ) {
        }
    }

    /**
     * Layout is 1500 one-byte booleans followed by a 4-byte int, 1504 bytes in all; fromByteArray
     * reads the same order.
     */
    public static byte[] toByteArray() {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( bas );
        try {
            for ( int i = 0; i < 1500; i++ ) {

                dos.writeBoolean( answered[i] );
            }

            dos.writeInt( bestRound );
        } catch ( Exception e ) {
            System.out.println( e.toString() );
            e.printStackTrace();
        }

        return bas.toByteArray();
    }

    public static void fromByteArray( byte[] _bytes ) {

        if ( _bytes == null ) {
            return;
        }

        DataInputStream dis = new DataInputStream( new ByteArrayInputStream( _bytes ) );

        try {
            // A fresh array is allocated first, so if the data ends early, the flags not yet read
            // stay false and bestRound keeps its old value.
            QuizData.answered = new boolean[ 1500 ];
            QuizData.correctCount = -1;

            for ( int i = 0; i < 1500; i++ ) {

                QuizData.answered[i] = dis.readBoolean();
            }

            QuizData.bestRound = dis.readInt();
        } catch ( Exception e ) {
            System.out.println( e.toString() );
            e.printStackTrace();
        }
    }

    public static int nextRandom( int _range ) {
        if ( random == null ) {
            random = new Random();
        }
        // Gives a value from 0 to _range - 1. _range must be above 0, which pickQuestions ensures
        // by checking the Vector size first.
        return Math.abs( random.nextInt() % _range );
    }
}
