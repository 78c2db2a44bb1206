/*
 * The host example: does the bank front-end framework's part for one command. It registers the
 * CMBC_HK version, fills the request context's bank parameters with the defaults that the version
 * registers and then with the settings file, takes the services from getBizImplClasses() and runs
 * each exchange with the bank: pack, configFactory, an HTTP POST, parse.
 * Usage: Host <settings.properties> info|balance|detail|pay|query [request.json]
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.cmbc.hk.CmbcMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Fills the request context's bank parameters in a fixed order, with the login-config defaults
 * first, then the property-item defaults joined by commas, then each settings-file key, so a later
 * source overrides an earlier one with the same key. It then runs the command named in args[1].
 * Balance, detail and query each use the first registered service of their interface, and detail
 * repeats pack, post and parse while the service pages and reports more pages. Pay sends each
 * payment alone, using the service whose class name matches the payment's implClassName, and runs
 * the default query after any payment left SUBMITED. The result is printed as pretty JSON.
 */
public class Host {

    static {
        // HttpURLConnection drops the Content-Length that configFactory sets unless this is true.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    public static void main(String[] args) {
        try {
            System.out.println(run(args));
        } catch (Exception e) {
            System.out.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    /** Runs one command and gives back what it prints. */
    public static String run(String... args) throws IOException {
        CmbcMetaDataImpl version = new CmbcMetaDataImpl();
        version.baseConfigInit();
        version.metaDataInit();
        List<BankLoginConfig> configs = version.getBankFrontConfig();
        configs.addAll(version.getBasicConfigSupplement());
        configs.addAll(version.getBankLoginBanksConfig());
        List<PropertyConfigItem> items = version.getPropertyConfig().getAllPropertyConfigItems();
        Map<String, String> parameters = RequestContextUtils.getBankParameters();
        parameters.clear();
        configs.forEach(config -> parameters.put(config.getKey().getBankConfigId(), config.getDefaultValue()));
        items.forEach(item -> parameters.put(item.getKey(), String.join(",", item.getDefaultValues())));
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        settings.stringPropertyNames().forEach(key -> parameters.put(key, settings.getProperty(key)));

        Object result;
        switch (args[1]) {
            case "info":
                result = new JSONObject(true)
                        .fluentPut("bankVersionID", version.getBankVersionID())
                        .fluentPut("bankName", version.getBankName())
                        .fluentPut("bankShortName", version.getBankShortName())
                        .fluentPut("bankVersionName", version.getBankVersionName())
                        .fluentPut("description", version.getDescription())
                        .fluentPut("exchangeProtocol", version.getExchangeProtocol())
                        .fluentPut("timeOut", version.getTimeOut())
                        .fluentPut("configs", configs.stream().map(config -> new JSONObject()
                                .fluentPut("key", config.getKey().getBankConfigId())
                                .fluentPut("name", config.getName().getText())
                                .fluentPut("default", config.getDefaultValue())).collect(Collectors.toList()))
                        .fluentPut("services", version.getBizImplClasses().stream().map(Class::getName).collect(Collectors.toList()))
                        .fluentPut("properties", items.stream().map(item -> new JSONObject()
                                .fluentPut("key", item.getKey())
                                .fluentPut("name", item.getMlName().getText())
                                .fluentPut("type", item.getType())
                                .fluentPut("values", item.getSourceValues())
                                .fluentPut("defaults", item.getDefaultValues())).collect(Collectors.toList()))
                        .fluentPut("detailNoRule", version.getDetailNoRule())
                        .fluentPut("detailUniqueRule", version.getDetailUniqueRule());
                break;
            case "balance":
                BankBalanceRequest balanceRequest = JSON.parseObject(Files.readString(Path.of(args[2])), BankBalanceRequest.class);
                IBalance balance = (IBalance) service(version, IBalance.class::isAssignableFrom);
                result = balance.parse(balanceRequest, exchange(balance.pack(balanceRequest), balance::configFactory));
                break;
            case "detail":
                BankDetailRequest detailRequest = JSON.parseObject(Files.readString(Path.of(args[2])), BankDetailRequest.class);
                IDetail detail = (IDetail) service(version, IDetail.class::isAssignableFrom);
                List<DetailInfo> rows = new ArrayList<>();
                do {
                    rows.addAll(detail.parse(detailRequest, exchange(detail.pack(detailRequest), detail::configFactory)).getDetails());
                } while (detail.isSupportPage() && !detail.isLastPage());
                result = new EBBankDetailResponse(rows);
                break;
            case "pay":
                BankPayRequest payRequest = JSON.parseObject(Files.readString(Path.of(args[2])), BankPayRequest.class);
                IPretreat pretreat = (IPretreat) service(version, IPretreat.class::isAssignableFrom);
                for (PaymentInfo paymentInfo : payRequest.getPaymentInfos()) {
                    pretreat.appendData(paymentInfo);
                    BankPayRequest one = new BankPayRequest();
                    one.setAcnt(payRequest.getAcnt());
                    one.setPaymentInfos(Lists.newArrayList(paymentInfo));
                    IPay pay = (IPay) service(version, type -> type.getName().equals(paymentInfo.getImplClassName()));
                    pay(one, pay.getBizCode(), pay::pack, pay::configFactory, pay::parse);
                    if (pay.defaultQueryClass() != null && paymentInfo.getPaymentState() == PaymentState.SUBMITED) {
                        IQueryPay query = (IQueryPay) service(version, pay.defaultQueryClass()::equals);
                        pay(one, query.getBizCode(), query::pack, query::configFactory, query::parse);
                    }
                }
                result = new EBBankPayResponse(payRequest.getPaymentInfos());
                break;
            case "query":
                BankPayRequest queryRequest = JSON.parseObject(Files.readString(Path.of(args[2])), BankPayRequest.class);
                IQueryPay query = (IQueryPay) service(version, IQueryPay.class::isAssignableFrom);
                result = query.parse(queryRequest, exchange(query.pack(queryRequest), query::configFactory));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + args[1]);
        }
        return JSON.toJSONString(result, SerializerFeature.PrettyFormat);
    }

    /** Creates the first service that the version registers and that matches. */
    private static IBankService service(CmbcMetaDataImpl version, Predicate<Class<?>> match) {
        for (Class<? extends IBankService> type : version.getBizImplClasses()) {
            if (match.test(type)) {
                try {
                    return type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new EBServiceException(e);
                }
            }
        }
        throw new EBServiceException("no registered service matches");
    }

    /**
     * One payment exchange; a pay-unknown exception leaves the payments UNKNOWN with its message.
     * The state that each exchange leaves is traced on stderr.
     */
    private static void pay(BankPayRequest request, String bizCode, Function<BankPayRequest, String> pack, Consumer<ConnectionFactory> configure,
            BiFunction<BankPayRequest, String, EBBankPayResponse> parse) throws IOException {
        try {
            parse.apply(request, exchange(pack.apply(request), configure));
        } catch (EBExceiptionUtil.PayUnknownException e) {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN, e.getMessage(), "", "");
        }
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        System.err.println(bizCode + ": " + paymentInfo.getPaymentState() + " " + paymentInfo.getBankMsg() + " " + paymentInfo.getBankRefID());
    }

    /** Posts body to the bank at ip:port and the URI that the service set, with its headers, in the request charset. */
    private static String exchange(String body, Consumer<ConnectionFactory> configure) throws IOException {
        ConnectionFactory factory = new ConnectionFactory();
        configure.accept(factory);
        String charset = RequestContextUtils.getCharset();
        URL url = new URL("http://" + RequestContextUtils.getBankParameterValue("ip") + ":"
                + RequestContextUtils.getBankParameterValue("port") + factory.getUri());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        factory.getHttpHeaders().forEach(connection::setRequestProperty);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(charset));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), charset);
        }
    }
}
