/*
 * Stand-in for the bank front-end framework's transaction detail row.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class DetailInfo {

    private String accNo;
    private String oppAccNo;
    private LocalDate transDate;
    private LocalDateTime transTime;
    private BigDecimal debitAmount;
    private BigDecimal creditAmount;
    private BigDecimal balance;
    private String currency;
    private String explanation;
    private String bankDetailNo;
    private String jsonMap;
}
