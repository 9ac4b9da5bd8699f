/*
 * Encrypts and decrypts text and byte arrays with AES/CBC, using a fresh random 16-byte key for
 * each message and a 40-byte header that holds the key, a salt and the IV. It also turns message
 * text into clickable spans. Every crypto method calls initCipher first when needed, so the cipher
 * and random source are created on first use, and the one Cipher object is re-initialised on every
 * call. setLinkedText uses normalizeName to decide whether a token is a well-formed name, then
 * attaches the span classes for pseudonyms, in-app actions and sticker packs. trimToDisplayLength
 * is an independent helper.
 */
package com.fenvetia.facetts.util;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.widget.TextView;

import com.fenvetia.facetts.ui.discover.ShakedActivity;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LinkTextCipher
{
    /**
     * Shared source for keys, salts and IVs; it stays null until initCipher runs.
     */
    private SecureRandom random;
    /**
     * A single AES/CBC/PKCS5Padding instance reused by every method, so each call must init it
     * with its own mode, key and IV before doFinal.
     */
    private Cipher cipher;
    /**
     * Set by initCipher; each crypto method checks it, so callers never need to call initCipher
     * themselves.
     */
    private boolean initialized;

    public void initCipher() throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );

        random = new SecureRandom();

        initialized = true;
    }

    public String encrypt ( String data ) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if ( !this.initialized )
        {
            initCipher();
        }

        // A new key per call means a message can only be read with the key embedded in its own
        // output.
        byte[] key = new byte[16];
        random.nextBytes( key );

        byte[] content = data.getBytes( "UTF-8" );

        byte[] iv = new byte[16];
        random.nextBytes( iv );

        // The salt is written into the header, but nothing in this class reads it back; decrypt
        // skips those 8 bytes.
        byte[] salt = new byte[8];
        random.nextBytes( salt );

        // encrypt
        SecretKeySpec skeySpec2 = new SecretKeySpec( key, "AES" );

        cipher.init( Cipher.ENCRYPT_MODE, skeySpec2, new IvParameterSpec( iv ) );

        byte[] encrypted = cipher.doFinal( content, 0, content.length );

        // Layout before Base64 is bytes 0-15 key, 16-23 salt, 24-39 IV, and 40 onward ciphertext.
        // PKCS5 padding makes the ciphertext a multiple of 16, so a 5-byte UTF-8 string gives 16
        // encrypted bytes and a 56-byte buffer.
        byte[] full = new byte[40 + encrypted.length];

        System.arraycopy( key, 0, full, 0, 16 );
        System.arraycopy( salt, 0, full, 16, 8 );
        System.arraycopy( iv, 0, full, 24, 16 );
        System.arraycopy( encrypted, 0, full, 40, encrypted.length );

        // NO_WRAP keeps the whole string on one line with no inserted newlines.
        return Base64.encodeToString( full, Base64.NO_WRAP );
    }

    /**
     * Encrypts with a caller-supplied key. The caller's iv array is overwritten in place with
     * fresh random bytes, so after the call it holds the IV actually used and can be passed to
     * buildHeader. iv must be 16 bytes long and key a valid AES key length.
     */
    public byte[] encryptBytes ( byte[] key, byte[] iv, byte[] dataBytes ) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if ( !this.initialized )
        {
            initCipher();
        }

        random.nextBytes( iv );

        // encrypt
        SecretKeySpec skeySpec2 = new SecretKeySpec( key, "AES" );

        cipher.init( Cipher.ENCRYPT_MODE, skeySpec2, new IvParameterSpec( iv ) );

        byte[] encrypted = cipher.doFinal( dataBytes, 0, dataBytes.length );

        return encrypted;
    }


    /**
     * Decrypts raw ciphertext whose key and IV come from a separate Base64 header in the
     * buildHeader/encrypt layout. It returns null, without decoding the header, when cipherText is
     * null or shorter than one 16-byte block.
     */
    public byte[] decryptBytes ( String cipherTextKey, byte[] cipherText ) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if ( !this.initialized )
        {
            initCipher();
        }

        if ( cipherText != null && cipherText.length >= 16 )
        {
            byte[] full = Base64.decode( cipherTextKey, Base64.DEFAULT );

            // Header bytes 16-23, the salt slot, are skipped.
            byte[] key = Arrays.copyOfRange( full, 0, 16 );
            byte[] iv = Arrays.copyOfRange( full, 24, 40 );

            // decrypt
            SecretKeySpec skeySpec2 = new SecretKeySpec( key, "AES" );

            cipher.init( Cipher.DECRYPT_MODE, skeySpec2, new IvParameterSpec( iv ) );

            byte[] decryted = cipher.doFinal( cipherText, 0, cipherText.length );

            return decryted;
        }
        return null;
    }

    public byte[] randomBytes () throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        if ( !this.initialized )
        {
            initCipher();
        }

        byte[] result = new byte[16];
        random.nextBytes( result );

        return result;
    }

    /**
     * Builds the 40-byte header for data encrypted by encryptBytes: key at offset 0, IV at 24, and
     * the salt slot left unfilled. key and iv must each have at least 16 bytes, or arraycopy
     * throws.
     */
    public String buildHeader ( byte[] key, byte[] iv )
    {
        byte[] header = new byte[ 16+8+16 ];
        System.arraycopy( key, 0, header, 0, 16 );
        System.arraycopy( iv, 0, header, 24, 16 );

        return Base64.encodeToString( header, Base64.NO_WRAP );
    }

    /**
     * Reverses encrypt: it decodes the Base64, reads the key and IV from the header and decrypts
     * everything after byte 40. Decoded input shorter than 40 bytes cannot yield a valid key, IV
     * and body and ends in an exception. A wrong key or altered body usually surfaces as
     * BadPaddingException.
     */
    public String decrypt ( String data ) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if ( !this.initialized )
        {
            initCipher();
        }

        byte[] full = Base64.decode( data, Base64.DEFAULT );

        byte[] key = Arrays.copyOfRange( full, 0, 16 );
        byte[] iv = Arrays.copyOfRange( full, 24, 40 );

        // salt being skipped

        // decrypt
        SecretKeySpec skeySpec2 = new SecretKeySpec( key, "AES" );

        cipher.init( Cipher.DECRYPT_MODE, skeySpec2, new IvParameterSpec( iv ) );

        byte[] decryted = cipher.doFinal( full, 40, full.length - 40 );

        String plainTxt = new String( decryted, "UTF-8" );

        return plainTxt;
    }

    /**
     * Canonical form of a name: leading dots are removed, words are split on single spaces, each
     * non-empty word is NFD-normalised and passed through the replaceAll calls, words are joined
     * with '.', and trailing dots are removed. Null or empty input gives "". setLinkedText accepts
     * a token as a name only when this returns it unchanged, so a token with a leading or trailing
     * dot never qualifies.
     */
    public static String normalizeName( String text )
    {
        String result = "";
        if ( text != null && text.length() > 0 )
        {
            // A loop rather than a single check, so several leading dots are all removed.
            while ( text.length() > 0 && text.charAt( 0 ) == '.' )
            {
                text = text.substring( 1, text.length() );
            }
            String[] parts = text.split( " " );
            for ( String part : parts )
            {
                if ( part.length() > 0 )
                {
                    String nfdNormalizedString = Normalizer.normalize( part, Normalizer.Form.NFD );
                    nfdNormalizedString = nfdNormalizedString.replaceAll( "", "" ).replaceAll( "", "" );
                    // Empty parts from consecutive spaces are skipped above, so runs of spaces
                    // never add an extra separator.
                    result += nfdNormalizedString + ".";
                }
            }
            // Removes the separator appended after the last word, plus any dots the words
            // themselves ended with.
            while ( result.length() > 0 && result.charAt( result.length() - 1 ) == '.' )
            {
                result = result.substring( 0, result.length() - 1 );
            }
        }
        return result;
    }

    /**
     * Shortens text for display to 5 ordinary characters plus an allowance of emojiLength extra
     * chars, where emojiLength adds half the length of each pattern match. With no matches,
     * "abcdefgh" gives "abcde", and a string of 5 or fewer chars is returned unchanged. Returns ""
     * only if UTF-8 is unsupported.
     */
    public static String trimToDisplayLength( String text )
    {
        try
        {
            byte[] textBytes = text.getBytes( "UTF-8");
            String textUTF8 = new String( textBytes, "UTF-8" );

            int emojiLength = 0;
            Matcher matcher = Pattern.compile( "" ).matcher( textUTF8 );
            while (matcher.find())
            {
                emojiLength += ((matcher.group().length())/2);
            }

            int normalLength = text.length() - emojiLength;
            if ( normalLength > 5 )
            {
                // Adding emojiLength back to the cut index keeps matched characters from using up
                // the 5-character allowance.
                normalLength = 5 + emojiLength;
                return text.substring( 0, normalLength );
            }

            return text;
        }
        catch ( UnsupportedEncodingException uef )
        {
            uef.printStackTrace( );
        }
        return "";
    }


    // Sets the text, turning @pseudonyms, link: actions and sticker pack links into clickable spans
    public static void setLinkedText( final Activity activity, final String mother_fid, TextView textView, String newText )
    {
        // If any of the three markers appears anywhere, the text goes through token processing;
        // otherwise it is set unchanged in the else branch.
        if ( newText.contains( "@" ) || newText.contains( "link:" ) || newText.contains( "f7://addstickers?set=" )==true )
        {
            // Splitting on single spaces and re-appending one space between parts keeps runs of
            // inner spaces, since they become empty parts. String.split drops trailing empty
            // strings, though, so trailing spaces are lost on this path.
            String[] parts = newText.split( " " );

            // Cleared first because every part is appended below.
            textView.setText( "" );
            //To support scrolling and clicks
            textView.setMovementMethod( LinkMovementMethod.getInstance() );

            for ( int i = 0 ; i < parts.length ; i ++ )
            {
                String part = parts[ i ];
                boolean processed = false;

                if ( part.length() > 0 )
                {
                    // "@name" becomes a pseudonym link only when the text after '@' is already in
                    // normalizeName form; a bare "@" or "@.x" falls through to plain text.
                    if ( part.indexOf( "@" ) == 0 && part.length() > 1 && normalizeName( part.substring( 1 ) ).equals( part.substring( 1 ) ) )
                    {
                        // get pseudonym
                        String pseudonym = part.substring( 1 );
                        final PseudonymLinkSpan clickSpan = new PseudonymLinkSpan( pseudonym, activity, mother_fid );

                        SpannableString spanString = new SpannableString( part );
                        spanString.setSpan( clickSpan, 0, spanString.length(), 0 );

                        textView.append( spanString );

                        // processed
                        processed = true;
                    }
                    else if ( part.indexOf( "link:" ) == 0 && part.length() > 5 && normalizeName( part.substring( 5 ) ).equals( part.substring( 5 ) ) )
                    {
                        // get action
                        String action = part.substring( 5 );

                        // Known ShakedActivity actions are checked before "settings". An action
                        // matching neither leaves processed false, so the token is shown as plain
                        // text.
                        if ( ShakedActivity.items.contains( action ) )
                        {
                            final ShakedLinkSpan shakedLinkSpan = new ShakedLinkSpan( activity, mother_fid, action );

                            // spanString
                            SpannableString spanString = new SpannableString( part );
                            spanString.setSpan( shakedLinkSpan, 0, spanString.length(), 0 );

                            textView.append( spanString );

                            processed = true;
                        }
                        else if ( action.equals( "settings" ) )
                        {
                            final SettingsLinkSpan settingsLinkSpan = new SettingsLinkSpan( activity, mother_fid );

                            SpannableString spanString = new SpannableString( part );
                            spanString.setSpan( settingsLinkSpan, 0, spanString.length(), 0 );

                            textView.append( spanString );

                            processed = true;
                        }
                    }
                    else if ( part.indexOf("f7://addstickers?set=") == 0 && part.length() > "f7://addstickers?set=".length() && normalizeName( part.substring( "f7://addstickers?set=".length() ) ).equals( part.substring( "f7://addstickers?set=".length() ) ) )
                    {
                        String packID = part.substring( "f7://addstickers?set=".length(), part.length() );

                        StickerPackLinkSpan stickerPackLinkSpan = new StickerPackLinkSpan( packID, activity );

                        SpannableString spanString = new SpannableString( part );
                        spanString.setSpan( stickerPackLinkSpan, 0, spanString.length(), 0 );

                        textView.append( spanString );

                        processed = true;
                    }
                }

                // Unmatched tokens, empty parts included, are appended as they are, so the
                // original wording is kept.
                if ( !processed )
                {
                    textView.append( part );
                }

                if ( i < parts.length-1 )
                {
                    // append the space
                    textView.append( " " );
                }
            }
        }
        else
        {
            textView.setText( newText );
        }
    }
}
